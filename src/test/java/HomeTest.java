/*
 * Drives the home screen of the running MIDlet through the shared harness: start-up seeding of the
 * stocks store, the about form and back, and the Settings list applying a font. Each step waits on
 * a screen title before acting, since screen changes land on the emulator's event thread.
 */
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class HomeTest extends MidletTestCase {

	@Test
	public void startShowsHomeAndSeedsStocks() throws Exception {
		shown( "Welcome! :: SM" );
		// Seeding finishes off the test thread, so wait for all 52 records; record ids start at 1,
		// hence id - 1 indexes stockNames.
		await( () -> midlet.stocksStore != null && midlet.stocksStore.getNumRecords() == 52 );
		for ( int id = 1; id <= 52; id++ ) {
			assertEquals( midlet.stockNames[ id - 1 ], new String( midlet.stocksStore.getRecord( id ) ) );
		}
		assertEquals( 0, midlet.portfolioStore.getNumRecords() );
	}

	@Test
	public void aboutShowsAboutFormAndBackReturnsHome() throws Exception {
		Displayable home = shown( "Welcome! :: SM" );
		press( "about" );
		assertSame( midlet.aboutForm, shown( "SM :: about" ) );
		press( "Back" );
		assertSame( home, shown( "Welcome! :: SM" ) );
	}

	@Test
	public void settingsSaveAppliesTheChosenFont() throws Exception {
		Displayable home = shown( "Welcome! :: SM" );
		//Press the Settings command that the home form carries
		Method commands = Displayable.class.getDeclaredMethod( "getCommands" );
		// Reflection reaches getCommands so the home form's own Settings Command is passed, not a
		// label-only one as press builds.
		commands.setAccessible( true );
		for ( Object command : ( Vector<?> )commands.invoke( home ) ) {
			if ( ( ( Command )command ).getLabel().equals( "Settings" ) ) { midlet.commandAction( ( Command )command, home ); }
		}
		List preferences = ( List )shown( "SM :: Preferences" );
		// Index 2 is the entry the assertions below expect to give a large, plain system font.
		preferences.setSelectedIndex( 2, true );
		press( "Save" );
		shown( "Welcome! :: SM" );
		assertEquals( Font.SIZE_LARGE, midlet.font.getSize() );
		assertEquals( Font.FACE_SYSTEM, midlet.font.getFace() );
		assertEquals( Font.STYLE_PLAIN, midlet.font.getStyle() );
	}
}
