/* Stand-in for the support library's ActionBar: the type AppCompatActivity.getSupportActionBar() returns. */
package android.support.v7.app;

public abstract class ActionBar {

	public abstract void show();

	public abstract void hide();

	public abstract void setShowHideAnimationEnabled(boolean enabled);
}
