/*
 * Static feedback-email settings, recipient and CC lists, subject and body, plus the app's package
 * name as a constant.
 */
package com.tallavel.voicerecorder;

public class Contans {
    /**
     * 表示给哪个接收方进行发送
     */
    public static String strEmailReciver[] = new String[]{"feedback@mail.example"};
    public static String strEmailCC[] = new String[]{"feedback@mail.example"};

   /*
     * 设置邮件标题
     */

    public static String strEmailSubject = "问题反馈";
   /*
    * 设置邮件内容
    */

    public static String strEmailBody = "出现问题了";
    public static final String PACKEAGE_NAME = "com.tallavel.voicerecorder";
}
