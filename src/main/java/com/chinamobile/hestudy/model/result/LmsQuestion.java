/*
 * Response body of marker entries, each pairing an id and a second value, kept as a string, with
 * its questions.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;
import com.chinamobile.hestudy.model.QuestionInfo;

import java.util.List;

public class LmsQuestion extends BaseModel
{
    public List<MarkerData> markerData;

    public class MarkerData
    {
        public String id;
        public String second;
        public List<QuestionInfo> questions;
    }
}
