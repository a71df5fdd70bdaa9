/*
 * Sends one plain-text mail over authenticated SMTP. Host, port, sender, password and recipient
 * are read from TrackingConfig statics at send time, so values changed beforehand, as the tests
 * do, take effect. The subject is the app name plus the version name, and the body is the device
 * model and Android release. Transport.send blocks on the network, which is why it must run off
 * the main thread. A MessagingException is only printed, so the caller never learns of a failure.
 */
package com.galravio.mail;

import android.content.Context;
import android.os.Build;

import com.galravio.application.TrackingConfig;
import com.galravio.cloud_comm.R;
import com.galravio.util.CommonUtil;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 发送应用启动邮件（在子线程中调用）
 */
public class SendMail {

    private final Context context;

    public SendMail(Context context) {
        this.context = context;
    }

    public void send() {
        Properties props = new Properties();
        props.put("mail.smtp.host", TrackingConfig.MAIL_HOST);
        props.put("mail.smtp.port", String.valueOf(TrackingConfig.MAIL_PORT));
        props.put("mail.smtp.auth", "true");
        try {
            MimeMessage message = new MimeMessage(Session.getInstance(props));
            message.setFrom(new InternetAddress(TrackingConfig.MAIL_USER));
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(TrackingConfig.MAIL_TO));
            // getCurrentVersionName throws IllegalStateException for an unknown package; that is
            // not caught here, unlike MessagingException.
            message.setSubject(context.getString(R.string.app_name) + " " + CommonUtil.getCurrentVersionName(context), "UTF-8");
            message.setText("设备：" + Build.MODEL + "\nAndroid：" + Build.VERSION.RELEASE, "UTF-8");
            Transport.send(message, TrackingConfig.MAIL_USER, TrackingConfig.MAIL_PASSWORD);
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }
}
