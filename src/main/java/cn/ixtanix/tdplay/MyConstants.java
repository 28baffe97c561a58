package cn.ixtanix.tdplay;

/**
* <p/>
* 功能:自定义常量定义成接口的格式
* <p/>
*/

public interface MyConstants {
    public static final String FROM="from";
    public static final String REDIRECT_ACTIVITY_NAME="activity_name";
    public static final int MY_DAMAI =1; //我的大麦

    // 头部相关
    // 左边相关
    public static final int HEADER_LEFT_MAIN_SHOW=0;// 大麦图标可见
    public static final int HEADER_LEFT_MAIN_HIDE=1;// 大麦图标消失
    public static final int HEADER_LEFT_SECONDE=2;
    // 右边相关
    public static final int HEADER_RIGHT_GONE=0;// 不可见
    /**
     * Right-side codes reuse 0..3 independently of the left-side codes above, so a value only
     * means something together with its side.
     */
    public static final int HEADER_RIGHT_BUTTON=1;// Button
    public static final int HEADER_RIGHT_CITY=2;// 城市切换
    public static final int HEADER_RIGHT_IMAGE=3;//图片切换
}
