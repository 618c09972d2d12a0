package model;

/**
 * The push a game sends as JSON; Gson reads each key into the field of the same name.
 */
public class PushPayload {
    public int id;
    public int type;
    public int buttonIcon;
    public int delaySeconds;
    public boolean vibrate;
    public boolean contentIntentEnabled;
    public String channelId;
    public String group;
    public String title;
    public String text;
    public String text1;
    public String text2;
    public String text3;
    public String iconName;
    public String imageUrl;
    public String bigImageUrl;
    public String sound;
    public String url;
    public String extraInfo;
    public String buttonText;
    public String layoutName;
    public String expandedLayoutName;
}
