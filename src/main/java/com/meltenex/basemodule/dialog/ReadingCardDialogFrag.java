/*
 * Waiting dialog shown while a card is read, counting the elapsed time on screen in 100 ms steps.
 * A Timer thread bumps a tick counter and posts the text update to the UI thread, and
 * onDestroyView stops the timer. Cancelling, by the button or by the back key since the dialog is
 * cancelable, reaches onCancel, which notifies the optional listener. Dismissal is deferred on the
 * main looper.
 */
package com.meltenex.basemodule.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meltenex.basemodule.R;

import java.util.Timer;
import java.util.TimerTask;

public class ReadingCardDialogFrag extends DialogFragment {

    TextView elapseText;
    Button cancelButton;
    Timer timer;
    long elapsedTicks; //1个tick为100毫秒
    ReadingCardDialogFragListener listener = null;

    Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ReadingCardDialogFrag newInstance() {
        ReadingCardDialogFrag frag = new ReadingCardDialogFrag();
        frag.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        return frag;
    }

    public void dismiss() {
        // Waits 200 ms and then closes only if the dialog still exists and is showing, so a call
        // after the dialog has gone does nothing.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getDialog() != null && getDialog().isShowing()){
                    ReadingCardDialogFrag.super.dismiss();
                }
            }
        }, 200);
    }

    public interface ReadingCardDialogFragListener {
        void onCancelReadCard();
    }

    public void onCancel(DialogInterface di){
        super.onCancel(di);
        if (listener != null) {
            listener.onCancelReadCard();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setCancelable(true);

        // Starts at -1 because the first tick runs at once (delay 0) and increments first, so the
        // display starts at 0. Tick n shows n*100; for example, the sixth tick shows "500".
        elapsedTicks = -1;
        View rootView = inflater.inflate(R.layout.reading_card_wait_dialog_frag_layout, container, false);
        elapseText = (TextView) rootView.findViewById(R.id.elapseTv);
        cancelButton = (Button) rootView.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() goes through onCancel, so the listener hears about it, unlike a plain
                // dismiss.
                getDialog().cancel();
            }
        });

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                elapsedTicks++;
                // Widgets may only be touched on the UI thread, and a TimerTask runs on the
                // Timer's own thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        elapseText.setText(String.valueOf(elapsedTicks*100)+"\n毫秒");
                    }
                });
            }
        }, 0, 100);
        return rootView;
    }

    public void onDestroyView() {
        try {
            timer.cancel();
        } catch (Exception e) {
        }
        finally {
            timer = null;
        }
        super.onDestroyView();
    }

    public void setListener(ReadingCardDialogFragListener inputListener) {
        listener = inputListener;
    }
}
