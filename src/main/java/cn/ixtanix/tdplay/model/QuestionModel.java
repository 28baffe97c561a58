/*
 * Question text for a project id, with its list of QuestionAnswer options.
 */
package cn.ixtanix.tdplay.model;

import java.util.List;

public class QuestionModel {
    public long projid;
    public String Question;
    public List<QuestionAnswer> list;
}
