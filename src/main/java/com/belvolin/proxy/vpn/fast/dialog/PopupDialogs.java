/*
 * Builds full-width dialogs that host any given view. The factory methods fill in defaults,
 * centered gravity and 0.5 dim, and construct a CenteredPopupDialog. On the first show,
 * BasePopupDialog.onCreate drops the title, attaches the stored view, has the subclass style the
 * window and installs a back-key hook. dismissIfShowing closes any of these dialogs, whether or
 * not it is showing, and accepts null.
 */
package com.belvolin.proxy.vpn.fast.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalsafen.proxy.vpn.R;

public class PopupDialogs {
    /**
     * Null and already-hidden dialogs are skipped, so callers can use this from either of two
     * racing paths without checking first.
     */
    public static void dismissIfShowing(BasePopupDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.closeDialog();
        }
    }

    public static CenteredPopupDialog createPopup(Activity activity, View contentView) {
        return createPopupWithGravity(activity, contentView, Gravity.CENTER);
    }

    public static CenteredPopupDialog createPopupWithGravity(Activity activity, View contentView, int gravity) {
        return createPopupWithGravityAndDim(activity, contentView, gravity, 0.5f);
    }

    /**
     * dimAmount runs from 0, which leaves the background as is, to 1, which blacks it out; the
     * other two factories pass 0.5.
     */
    public static CenteredPopupDialog createPopupWithGravityAndDim(Activity activity, View contentView, int gravity, float dimAmount) {
        return new CenteredPopupDialog(activity, contentView, gravity, dimAmount);
    }

    /**
     * 弹窗基类，提供通用的弹窗功能
     */
    public static abstract class BasePopupDialog extends Dialog {

        protected View contentView;
        /**
         * There is no setter here, so subclasses or code in this package assign it. When it is
         * null, the back key falls through to the dialog's default handling.
         */
        protected BackKeyListener backKeyListener;

        public BasePopupDialog(Context context, View contentView) {
            // Uses the ScenePopupDialog theme. The view is only stored here and is attached later
            // in onCreate.
            super(context, R.style.ScenePopupDialog);
            this.contentView = contentView;
        }

        /**
         * 关闭弹窗
         */
        public void closeDialog() {
            dismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The steps below must keep their order: a window feature must be requested before
            // content is set, or Android throws. Styling comes after setContentView so it applies
            // to the window that holds the content.
            super.onCreate(savedInstanceState);

            // 设置无标题
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // 设置内容视图
            setContentView(contentView);

            // 配置窗口样式
            applyWindowStyle();

            // 设置返回键监听
            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The key action is not checked, so the listener sees both the down and the up
                    // event of one back press. Returning true consumes the event; false lets a
                    // cancelable dialog cancel itself.
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        if (backKeyListener != null) {
                            return backKeyListener.onBackKey();
                        }
                    }
                    return false;
                }
            });
        }

        /**
         * 应用窗口样式
         */
        protected abstract void applyWindowStyle();

        /**
         * 返回键监听接口
         */
        public interface BackKeyListener {
            boolean onBackKey();
        }
    }

    /**
     * 常规弹窗，默认居中显示，有遮罩
     */
    public static class CenteredPopupDialog extends BasePopupDialog {
        /**
         * The constructor always overwrites these initial values; they only mirror the defaults
         * createPopup passes.
         */
        private int gravity = Gravity.CENTER;
        private float dimAmount = 0.5f;

        public CenteredPopupDialog(Context context, View content, int gravity, float dimAmount) {
            super(context, content);
            this.gravity = gravity;
            this.dimAmount = dimAmount;
        }

        @Override
        public void applyWindowStyle() {
            if (getWindow() != null) {
                // 设置窗口背景透明
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // 设置窗口宽度占满、高度自适应
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);

                // 设置窗口位置
                getWindow().setGravity(gravity);
                getWindow().setDimAmount(dimAmount);
            }
        }

        /**
         * 显示弹窗
         */
        @Override
        public void show() {
            // Only delegates. The window styling already runs inside super.show() the first time,
            // through onCreate.
            super.show();
        }

    }
}
