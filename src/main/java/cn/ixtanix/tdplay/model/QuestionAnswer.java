package cn.ixtanix.tdplay.model;

/**
 * One answer option, with its question id, answer text and an IsTrue flag.
 */
public class QuestionAnswer {
    public int QuestionId;
    public String AnswerString;
    public boolean IsTrue;
}
