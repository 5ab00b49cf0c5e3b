package com.wx.platform.common;

import android.content.Context;
import android.widget.Toast;

import com.landetor.lib.HttpUtil;
import com.wx.platform.utils.WXHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The platform config of a cid, downloaded from the config server that the setting wx_config_url
 * names (the cid is appended to it) and kept in the app's files as wx_config.txt.
 */
public class WXConfig {
    private static final String FILE_NAME = "wx_config.txt";
    /** The platform's general URL, from the config. */
    public static String HOST = "";

    /** Runs off the main thread. A failed download leaves no config, so ReadTxtFile is empty. */
    public static void download(Context ctx, String cid) {
        File file = new File(ctx.getFilesDir(), FILE_NAME);
        try {
            String url = WXHelper.getInstance(ctx).getString("wx_config_url", "") + cid;
            String config = HttpUtil.getUrl(url, 10, false, null);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(config.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            WXHelper.getInstance().e("WXConfig", "download " + e);
            file.delete();
        }
    }

    public static String ReadTxtFile(Context ctx) {
        File file = new File(ctx.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static void showTip(Context ctx) {
        Toast.makeText(ctx, "获取配置失败，请检查网络后重启游戏", Toast.LENGTH_LONG).show();
    }
}
