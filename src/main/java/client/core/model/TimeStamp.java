/*
 * Holds a global on/off flag and an enum naming start and end timestamps.
 */
package client.core.model;

public class TimeStamp {
    public static boolean enabled;
    //时间戳类型
    public enum Tag{
        START_TIME,
        END_TIME,
    }
}
