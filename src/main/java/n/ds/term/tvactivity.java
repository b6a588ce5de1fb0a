package n.ds.term;

/**
 * An activity of the app that the modules only declare as a field type; nothing starts it.
 */
public class tvactivity extends android.app.Activity {
}
