/*
 * Static helpers for screens: converting dp to pixels, picking a file-type icon from a path's
 * extension, and gating actions behind login and membership. Both states are read from SharedUtil,
 * and the matching screen opens when a check fails.
 */
package com.tordatia.scan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tordatia.scan.R;
import com.tordatia.scan.view.sonview.my.MembersActivity;
import com.tordatia.scan.view.sonview.my.login.OneKeyLoginActivity;

import java.util.Locale;

public class AppUtils {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5 + 0.5
        // = 5px rather than 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 按扩展名取文件类型图标；图片返回 icon_suffiximg，由调用者解码缩略图
     */
    public static int getFileTypcIcon(String path) {
        // With no dot, lastIndexOf gives -1, so the whole path is lowercased and falls to the
        // default icon.
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return R.drawable.icon_suffiximg;
            case "pdf":
                return R.drawable.icon_pdf;
            case "ppt":
            case "pptx":
                return R.drawable.icon_ppt;
            default:
                return R.drawable.icon_word;
        }
    }

    /**
     * 登录和会员校验：未登录跳转一键登录并提示，非会员跳转会员页；两者都通过才返回 true
     */
    public static boolean checkLoginAndMember(Activity activity) {
        // Login is checked first, so a user who is neither logged in nor a member sees only the
        // login screen.
        if (SharedUtil.getString("userID") == null) {
            activity.startActivity(new Intent(activity, OneKeyLoginActivity.class));
            Toast.makeText(activity, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!SharedUtil.getBoolean("ismember")) {
            activity.startActivity(new Intent(activity, MembersActivity.class));
            return false;
        }
        return true;
    }
}
