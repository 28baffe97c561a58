/*
 * Serializable result with a code and a StoryReturnData carrying a story id; err starts with a
 * preset message.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class StoryData implements Serializable {


    public String err="发布成功！";
    public int errCode;
    public StoryReturnData obj;

    public static class StoryReturnData implements Serializable{
        public String storyId;
    }
}
