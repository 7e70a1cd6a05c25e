/*
 * Formats byte counts for display and reads the screen width in pixels from the default display.
 */
package app.blur;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.format.Formatter;
import android.view.WindowManager;
import android.widget.TextView;

public class FileSizeUtils {

    public static String formatSize(Context context,long length) {
        return Formatter.formatFileSize(context, length);
    }


    public static void showSize(Context context, TextView tv, long length) {
        // Zero shows as a bare "0" rather than the formatter's text with a unit.
        String  result = length == 0?"0":formatSize(context,length);
        tv.setText(result);
    }

    public static int getScreenWidth(Context context){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(windowManager == null) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        Point size = new Point();
        // From API 17 the real size includes the system bars, so this is the full display width;
        // earlier releases report only the app's usable area.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            windowManager.getDefaultDisplay().getRealSize(size);
        }   else {
            windowManager.getDefaultDisplay().getSize(size);
        }
        return size.x;
    }

}
