/*
 * Checks that the Exit command closes both record stores: getNumRecords on each store must throw
 * RecordStoreNotOpenException, or the test fails naming the store.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;

import static org.junit.Assert.fail;

public class ExitTest extends MidletTestCase {

	@Test
	public void exitClosesBothStores() throws Exception {
		press( "Exit" );
		for ( RecordStore store : new RecordStore[]{ midlet.stocksStore, midlet.portfolioStore } ) {
			try { store.getNumRecords(); fail( store.getName() + " still open" ); }
			catch ( RecordStoreNotOpenException e ) { }
		}
	}
}
