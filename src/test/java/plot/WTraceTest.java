/*
 * Checks that WTrace writes its named columns to CSV and reads them back exactly, that an absent
 * or ragged file loads as null, and that columns of unequal length are reported as incoherent.
 */
package plot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class WTraceTest
{
	@Test
	public void savedTraceLoadsBackEqualInANewFolder() throws Exception
	{
		WTrace trace= new WTrace(new String[]{"generation", "fitness", "B-A"});
		// The values 0.1 + 0.2, -1e-12 and 1.0/3 are compared below with a delta of 0, so the text
		// form must keep every bit.
		trace.add(new double[]{1, 0.1 + 0.2, -1e-12});
		trace.add(new double[]{2, 1.0/3, 12345.678});
		trace.set(1, 0, 0.5);
		File file= new File(Files.createTempDirectory("trace").toFile(), "log/results.csv");
		trace.save(file.getPath());

		WTrace loaded= WTrace.load(file.getPath());
		assertEquals(3, loaded.getCoordsNb());
		assertEquals("B-A", loaded.getCoord(2).getName());
		assertArrayEquals(trace.get(0), loaded.get(0), 0);
		assertArrayEquals(trace.get(1), loaded.get(1), 0);
		assertEquals(2, loaded.getCoord(0).getMax(), 0);
		assertTrue(loaded.isCoherent());
	}

	@Test
	public void missingOrBrokenFilesLoadAsNull() throws Exception
	{
		File dir= Files.createTempDirectory("trace").toFile();
		assertNull(WTrace.load(new File(dir, "none.csv").getPath()));
		File broken= new File(dir, "broken.csv");
		// The last row has one field under two headers, which makes the whole load return null.
		Files.writeString(broken.toPath(), "a,b\n1,2\n3\n");
		assertNull(WTrace.load(broken.getPath()));
	}

	@Test
	public void coordinatesOfUnequalLengthAreIncoherent()
	{
		WTrace trace= new WTrace(new String[]{"a", "b"});
		trace.add(new double[]{1, 2});
		// Adding straight to a coordinate leaves column b with two values and column a with one.
		trace.getCoord(1).add(3);
		assertFalse(trace.isCoherent());
	}
}
