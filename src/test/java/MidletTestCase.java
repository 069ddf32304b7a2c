import java.net.ServerSocket;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the quotes provider's stand-in and the real MIDlet in MicroEmulator's Headless host,
 * once per test class (surefire gives each class its own JVM).
 */
public abstract class MidletTestCase {

	static StocksMIDlet midlet;

	@BeforeClass
	public static void startMidlet() throws Exception {
		int port;
		try ( ServerSocket socket = new ServerSocket( 0 ) ) { port = socket.getLocalPort(); }
		QuotesProvider.main( new String[]{ "" + port } );
		System.setProperty( "http.proxyHost", "127.0.0.1" );
		System.setProperty( "http.proxyPort", "" + port );
		Headless.main( new String[]{ "--appclassloader", "system", "StocksMIDlet" } );
		midlet = ( StocksMIDlet )MIDletBridge.getCurrentMIDlet();
		//Wait for StoreLoader and UiLoader
		await( () -> midlet.portfolioStore != null && midlet.aboutForm != null );
	}

	//What pressing the command of that label does: the MIDlet dispatches on the label
	static void press( String label ) {
		midlet.commandAction( new Command( label, Command.SCREEN, 1 ), null );
	}

	static Displayable current() {
		return Display.getDisplay( midlet ).getCurrent();
	}

	//Display.setCurrent takes effect on the emulator's event thread, so wait for the title
	static Displayable shown( String title ) throws Exception {
		await( () -> current() != null && title.equals( current().getTitle() ) );
		return current();
	}

	static void await( Callable<Boolean> condition ) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while ( ! condition.call() ) {
			if ( System.currentTimeMillis() > end ) { fail( "timed out" ); }
			Thread.sleep( 20 );
		}
	}
}
