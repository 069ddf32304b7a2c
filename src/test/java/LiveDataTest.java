import javax.microedition.lcdui.Gauge;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LiveDataTest extends MidletTestCase {

	@Test
	public void tickerHoldsEveryRowAndGaugeCompletesAfterMyQuotes() throws Exception {
		press( "myQuotes" );
		shown( "SM :: myQuotes" );
		press( "Back" );
		shown( "Welcome! :: SM" );
		press( "live-data watch" );
		shown( "SM :: LiveData" );
		//The form holds the logo, its gauge and the date
		Gauge gauge = ( Gauge )midlet.liveDataForm.get( 1 );
		await( () -> "Loading complete...".equals( gauge.getLabel() ) );
		assertEquals( gauge.getMaxValue(), gauge.getValue() );
		String ticker = "";
		for ( String[] row : feed() ) { ticker = ticker + row[ 0 ] + "  Shs " + row[ 2 ] + " as at " + row[ 7 ] + " | "; }
		//The line break that ends a row stays in front of the next name; the ticker draws it as nothing
		assertEquals( ticker, midlet.ticker.getString().replace( "\n", "" ) );
		press( "Back" );
		shown( "Welcome! :: SM" );
	}
}
