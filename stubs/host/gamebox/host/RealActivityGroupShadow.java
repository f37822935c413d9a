/*
 * Part of the stand-in host: lets the real ActivityGroup code run (see RealTabHostShadow).
 */
package gamebox.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(ActivityGroup.class)
public class RealActivityGroupShadow extends ShadowActivity {
}
