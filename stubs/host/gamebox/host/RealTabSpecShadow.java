/*
 * Part of the stand-in host: lets the real TabHost.TabSpec code run (see RealTabHostShadow).
 */
package gamebox.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
