import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PortfolioTest extends MidletTestCase {

	@Before
	public void showEmptyPortfolio() throws Exception {
		RecordEnumeration records = midlet.portfolioStore.enumerateRecords( null, null, false );
		while ( records.hasNextElement() ) { midlet.portfolioStore.deleteRecord( records.nextRecordId() ); }
		press( "myPortfolio" );
		shown( "SM :: myPortfolio" );
	}

	//Add, tick the names in the pick list, Save: the myPortfolio rows shown then, sorted
	static java.util.List<String> save( String... names ) throws Exception {
		press( "Add" );
		List picks = ( List )shown( "SM :: Portfolio" );
		for ( String name : names ) { picks.setSelectedIndex( Arrays.asList( midlet.stockNames ).indexOf( name ), true ); }
		press( "Save" );
		return rows( ( List )shown( "SM :: myPortfolio" ) );
	}

	//Select the name in myPortfolio, Remove: the rows of the list shown again, sorted
	static java.util.List<String> remove( String name ) throws Exception {
		List portfolio = ( List )shown( "SM :: myPortfolio" );
		for ( int i = 0; i < portfolio.size(); i++ ) {
			if ( portfolio.getString( i ).equals( name ) ) { portfolio.setSelectedIndex( i, true ); }
		}
		press( "Remove" );
		await( () -> current() != portfolio );
		return rows( ( List )current() );
	}

	static java.util.List<String> rows( List list ) {
		java.util.List<String> rows = new ArrayList<String>();
		for ( int i = 0; i < list.size(); i++ ) { rows.add( list.getString( i ) ); }
		rows.sort( null );
		return rows;
	}

	@Test
	public void addThenSaveListsTheNamesAndBackReturnsToPortfolio() throws Exception {
		press( "Add" );
		shown( "SM :: Portfolio" );
		press( "Back" );
		shown( "SM :: myPortfolio" );
		assertEquals( Arrays.asList( "BAT", "KENYA RE" ), save( "BAT", "KENYA RE" ) );
	}

	@Test
	public void removeDeletesTheSelectedStock() throws Exception {
		save( "BAT", "KCB", "WILLIAMSON" );
		assertEquals( Arrays.asList( "BAT", "WILLIAMSON" ), remove( "KCB" ) );
		assertEquals( 2, midlet.portfolioStore.getNumRecords() );
	}

	@Test
	public void removeSkipsRecordsDeletedInAnEarlierRun() throws Exception {
		int batId = midlet.portfolioStore.getNextRecordID();
		save( "BAT", "CARGEN", "KCB" );
		midlet.portfolioStore.deleteRecord( batId );
		assertEquals( Arrays.asList( "KCB" ), remove( "CARGEN" ) );
	}

	@Test
	public void removeFromEmptyPortfolioLeavesItEmpty() throws Exception {
		assertEquals( Arrays.asList(), remove( "BAT" ) );
		assertEquals( 0, midlet.portfolioStore.getNumRecords() );
	}
}
