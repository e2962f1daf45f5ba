/*
 * Checks the workbook wrapper against TWR_power_calculator.xlsx: values written to input cells
 * must appear in the formula cells read back, a workbook opened by file URI must read the same
 * way, the range check must honour both limits or only the lower one, and any source that cannot
 * be read must be refused with IllegalArgumentException.
 */
package fenriro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class ExcelInterfaceTest {

    @Test
    void writesInputsAndReadsTheEvaluatedFormulas() {
        ExcelInterface ei = new ExcelInterface("TWR_power_calculator.xlsx");
        ei.writeCell("C40", 1000.0);
        // A read after a write must return the recomputed formula: C39 is expected to follow C40
        // as three times K11 plus 2000.
        assertEquals(3 * ei.readCell("K11") + 2000, ei.readCell("C39"), 1e-9);
        ei.writeCell("C9", 7);
        assertEquals(37 * 1.8 / (3.3 * 0.9), ei.readCell("K12"), 1e-9);
        ei.writeCell("C21", "No");
        // Setting C21 to "No" removes the 1.8 / (3.3 * 0.9) factor, so K12 falls back to 37.
        assertEquals(37, ei.readCell("K12"), 1e-9);
    }

    @Test
    void opensByAddressAndReadsDownAColumn() {
        ExcelInterface ei = new ExcelInterface(Paths.get("TWR_power_calculator.xlsx").toUri().toString(), true);
        assertEquals(58.46292, ei.getGraphValues("K9", 1), 1e-9);
        ei.writeCell("C13", 100);
        // The cache is cleared before K9 is read again, so the expected figure reflects the new
        // C13 rather than the 58.46292 read earlier.
        ei.clearExcelCache();
        // 800 bits and 3 Reed-Solomon blocks of 48 parity bits at 128.21 ns
        assertEquals((21 * 1025.64 + 944 * 128.21) / 1000, ei.getGraphValues("K9", 1), 1e-9);
    }

    @Test
    void validateInputChecksBothLimitsOrOnlyTheLowerOne() {
        ExcelInterface ei = new ExcelInterface("TWR_power_calculator.xlsx");
        assertTrue(ei.validateInput(3, 1023, 3));
        assertFalse(ei.validateInput(3, 1023, 2));
        assertFalse(ei.validateInput(3, 1023, 1024));
        // An upper limit of 0 checks only the lower limit, so 5000 passes and 99 fails.
        assertTrue(ei.validateInput(100, 0, 5000));
        assertFalse(ei.validateInput(100, 0, 99));
        // NaN fails under either form of the check.
        assertFalse(ei.validateInput(3, 1023, Double.NaN));
        assertFalse(ei.validateInput(100, 0, Double.NaN));
    }

    @Test
    void aWorkbookThatCannotBeReadIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> new ExcelInterface("missing.xlsx"));
        // A file that exists but is not a workbook is refused just like a missing one.
        assertThrows(IllegalArgumentException.class,
            () -> new ExcelInterface(Paths.get("pom.xml").toUri().toString(), true));
    }
}
