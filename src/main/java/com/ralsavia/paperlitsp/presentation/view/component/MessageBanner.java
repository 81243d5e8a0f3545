/*
 * Shows a short text banner over an activity's content. Whenever the content view lacks the
 * banner, show inflates it and binds its views and animations; it then sets the text and fades the
 * banner in over 600 ms. When the fade-in ends, a hide is posted on the main-thread handler for 4
 * s later; that hide fades the banner out over 600 ms and then removes it from the view tree. One
 * shared instance, reached through getInstance, holds the views, the animations and the activity
 * across these steps, so the next show after a removal inflates a fresh banner.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ralsavia.paperlitsp.R;

public class MessageBanner {
    private static MessageBanner instance;

    private View container;
    private TextView messageTextView;

    private Activity activity;

    private AlphaAnimation fadeIn;
    private AlphaAnimation fadeOut;
    private MessageText message;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MessageBanner getInstance() {
        if (instance == null) {
            instance = new MessageBanner();
        }
        return instance;
    }

    /**
     * A null activity clears the stored one and shows nothing.
     */
    public void show(Activity currentActivity, String text) {
        this.activity = currentActivity;
        if (currentActivity != null) {
            ViewGroup parentView = currentActivity.findViewById(android.R.id.content);

            // The container id marks a banner already inflated here. Views and animations are
            // bound only in that case, so a repeat show reuses them and only changes the text.
            if (currentActivity.findViewById(R.id.mbContainer) == null) {
                parentView.addView(currentActivity.getLayoutInflater().inflate(
                        R.layout.message_view, parentView, false));

                initViews(parentView);
            }
            message = new MessageText(text);
            showMessage(message);
        }
    }

    private void initViews(View parentView) {
        container = parentView.findViewById(R.id.mbContainer);
        container.setVisibility(View.GONE);
        messageTextView = parentView.findViewById(R.id.mbMessage);

        fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The banner stays fully shown for 4000 ms before hideRunnable starts the
                // fade-out.
                handler.postDelayed(hideRunnable, 4000);
            }
        });

        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(600);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the fade-out the container is removed, not just hidden, so the next show
                // inflates a new one.
                hide();
            }
        });
    }

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            container.startAnimation(fadeOut);
        }
    };

    public void hide() {
        removeMessageView();
        // With the activity cleared, a later removeMessageView does nothing until show supplies a
        // new activity.
        this.activity = null;
    }

    private class MessageText {
        final String text;

        MessageText(String text) {
            this.text = text;
        }
    }

    private void showMessage(MessageText msg) {
        // A hide still pending for an earlier message would fade this one out early.
        handler.removeCallbacks(hideRunnable);
        this.container.bringToFront();
        this.container.setVisibility(View.VISIBLE);
        this.messageTextView.setText(msg.text);
        this.fadeIn.setDuration(600);
        this.container.startAnimation(fadeIn);
    }

    private void removeMessageView() {
        if (activity != null) {
            ViewGroup parentView = activity.findViewById(android.R.id.content);

            // Does nothing if the banner is already gone from this activity.
            if (this.activity.findViewById(R.id.mbContainer) != null)
                parentView.removeView(this.activity.findViewById(R.id.mbContainer));
        }
    }
}
