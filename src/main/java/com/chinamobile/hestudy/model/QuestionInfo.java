package com.chinamobile.hestudy.model;

import java.util.List;

public class QuestionInfo extends BaseModel{
    /*
    * id	是	int64	题库编号
    stem	是	string	题干
    type	是	string	问题类型:1:单选题;2:多选题;3:填空题;4:判断题
    metas	否	json	选项
    answer	否	json	正确答案
    analysis	否	string	试题解析
    */
    public String id;
    public String stem;
    public String type;


    /**
     * A list, so multi-choice questions can hold several answers. It is optional, so it may be
     * null.
     */
    public List<String> answer;
    public Extra metas;
    public String analysis;
    public class Extra{
        public List<String> choices;
    }
}
