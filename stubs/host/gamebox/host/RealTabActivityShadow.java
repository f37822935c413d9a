/*
 * Part of the stand-in host: lets the real TabActivity code run (see RealTabHostShadow).
 */
package gamebox.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

@Implements(TabActivity.class)
public class RealTabActivityShadow extends RealActivityGroupShadow {
}
