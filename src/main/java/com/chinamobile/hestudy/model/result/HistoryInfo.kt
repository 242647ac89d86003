/*
 * Holds a type code together with the list of courses for it.
 */
package com.chinamobile.hestudy.model.result

import com.chinamobile.hestudy.model.Course

data class HistoryInfo(
        val type: Int,
        val courseList: List<Course>
)
