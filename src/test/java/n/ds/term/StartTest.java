/*
 * Starts the app under Robolectric through AppHost and checks what it shows and stores in kvs on a
 * first start, then that kvs values put before a stop are read again after the next start. The
 * @After stop runs after each test, so every test starts the app afresh.
 */
package n.ds.term;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@After
	public void stop() throws Exception {
		AppHost.stop();
	}

	private static String info() {
		return ((TextView) AppHost.view("label_info")).getText().toString();
	}

	@Test
	public void startShowsTheSelectedThermometerWithItsDefaults() throws Exception {
		AppHost.start();
		AppHost.run(600);
		// On a first start slot 1 is selected and named DS-TERM_001, which the label reports as
		// not connected; slot 5 keeps the "Połącz z ..." text and IP_2 is empty.
		assertEquals("Brak połączenia z: DS-TERM_001", info());
		assertEquals(1, kvs._get("selected"));
		assertEquals("Połącz z ...", kvs._get("Therm_5"));
		assertEquals("", kvs._get("IP_2"));
	}

	@Test
	public void storeKeepsWhatWasPutOverARestart() throws Exception {
		AppHost.start();
		kvs._put("selected", 3);
		kvs._put("Therm_3", "DS-TERM_007");
		AppHost.stop();
		AppHost.start();
		AppHost.run(300);
		// The stored selection, slot 3, and its name DS-TERM_007 both come back after the restart.
		assertEquals(3, kvs._get("selected"));
		assertEquals("Brak połączenia z: DS-TERM_007", info());
	}
}
