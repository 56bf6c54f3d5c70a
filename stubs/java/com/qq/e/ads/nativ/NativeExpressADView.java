// Stand-in for the GDT (Tencent ads) SDK's com.qq.e.ads.nativ.NativeExpressADView: a plain view showing "广告".
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends TextView {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener l) {
        super(context);
        listener = l;
        float dp = context.getResources().getDisplayMetrics().density;
        setText("广告");
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setBackgroundColor(0xFFEEEEEE);
        setMinHeight((int) ((size.height > 0 ? size.height : 120) * dp));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked(NativeExpressADView.this);
            }
        });
    }

    /**
     * Rendering always succeeds in this stub, so onRenderFail is never called, unlike the SDK.
     */
    public void render() {
        final NativeExpressADView view = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(view);
                listener.onADExposure(view);
            }
        });
    }

    /**
     * Empty here; the SDK releases the ad's resources.
     */
    public void destroy() {
    }

    public AdData getBoundData() {
        return new AdData() {
            @Override
            public String getTitle() {
                return "广告";
            }

            @Override
            public String getDesc() {
                return "广告";
            }
        };
    }
}
