/*
 * Builds two AlertDialogs that report through one listener interface: a delete confirmation and a
 * rename prompt. Each dialog is shown at once; its positive button calls onOkClick and its
 * negative button calls onCancel.
 */
package com.tordatia.scan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 删除确认、重命名对话框
 */
public class Showdiog {

    /**
     * onOkClick receives the file name when a delete is confirmed and the typed text when
     * renaming.
     */
    public interface OnClickListenerEdit {
        void onOkClick(String msg);

        void onCancel();
    }

    public void showDelConfirmDialog(Activity activity, final OnClickListenerEdit listener, final String fileName) {
        new AlertDialog.Builder(activity)
                .setTitle("删除文件")
                .setMessage("确定删除 " + fileName + " 吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Returns the same name the message showed, so the caller knows which file
                        // was confirmed.
                        listener.onOkClick(fileName);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    /**
     * 确定时把输入的新文件名交给 onOkClick
     */
    public void showFileRenameDialog(Activity activity, final OnClickListenerEdit listener) {
        final EditText editText = new EditText(activity);
        editText.setHint("请输入新的文件名");
        editText.setSingleLine();
        new AlertDialog.Builder(activity)
                .setTitle("重命名")
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is passed on as typed, untrimmed and possibly empty; any
                        // checking is left to the listener.
                        listener.onOkClick(editText.getText().toString());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this button calls onCancel; closing the dialog another way, such as
                        // with back, calls neither method.
                        listener.onCancel();
                    }
                })
                .show();
    }
}
