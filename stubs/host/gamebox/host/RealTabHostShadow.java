/*
 * Part of the stand-in host (Robolectric standing in for the phone): these shadows implement
 * nothing, so that the real TabHost, TabActivity and ActivityGroup code runs instead of
 * Robolectric's empty fakes of them.
 */
package gamebox.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
