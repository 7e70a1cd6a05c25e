/*
 * Start-up screen that goes fullscreen, sets the appcard layout and forwards straight to
 * MainActivity2 with the transition animations turned off.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

public class EmptyActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reads the current flags and adds fullscreen on API 16+ and sticky immersive on API 18+,
        // keeping any flags already set.
        int uiFlags = getWindow().getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= 11) {
            if (Build.VERSION.SDK_INT >= 16) {
                uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= 18) {
                uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
        }
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
		setContentView(R.layout.appcard);
        // NO_ANIMATION together with overridePendingTransition(0, 0) before and after finish
        // suppresses both the opening and the closing transition.
        Intent mIntent = new Intent(this, MainActivity2.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(mIntent);
        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
	}



}
