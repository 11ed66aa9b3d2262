// Stand-in for BGAQRCode-Android's BGAQRCodeUtil (cn.bingoogolapple:bga-qrcode-core, not served by any
// registry): only the dp-to-pixel conversion the app calls.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.TypedValue;

public class BGAQRCodeUtil {

    private BGAQRCodeUtil() {
    }

    /** Converts dp to whole pixels with the context's display density. */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }
}
