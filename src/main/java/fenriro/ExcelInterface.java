package fenriro;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellReference;

/**
 * The purpose of ExcelInterface is to encapsulate the communication with the TWR_calculator spreadsheet.  
 * 
 * <p>
 * ExcelInterface uses Apache POI to read and write to the excel workbook. It allows FenriRo to 
 * communicate with excel as if it were a back end class. ExcelInterface does currently not catch bad 
 * entries to the spreadsheet, and assumes that the user has the correct permissions to interact with the 
 * local file.
 */
public class ExcelInterface {
    
    /**
     * These fields are scratch state overwritten by every read and write, so one instance must not
     * be used from several threads at once.
     */
    private Sheet sheet;
    private Row row;
    private Cell cell;
    private CellValue cellValue;
    private double value;
    // initiate the workbook and inputstream
    private Workbook wb = null;
    /**
     * Holds the stream opened by the address constructor; the file constructor leaves it null.
     */
    InputStream is;
    private FormulaEvaluator evaluator;
    /**
     * Creates an interface for accessing the data in an Excel spreadsheet with file path.
     * 
     * Create an interface that will access the cells via Apache POI in a local cached spreadsheet.
     * @param fileName This is the file path where the spreadsheet exists relative to working directory.
     * @throws IllegalArgumentException if the spreadsheet can't be read
     */
    public ExcelInterface(String fileName) {
        try {
            // The whole workbook is loaded into memory, and writes through this class change only
            // that in-memory copy.
            wb = WorkbookFactory.create(new FileInputStream(fileName));
            evaluator = wb.getCreationHelper().createFormulaEvaluator();
        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so it must be caught before the
            // multi-catch below.
            throw new IllegalArgumentException("The file " + fileName + " was not found.", e);
        } catch (IOException | InvalidFormatException exception) {
            throw new IllegalArgumentException(exception);
        }
    }
    /**
     * Creates an interface for accessing the data in an Excel spreadsheet on network.
     * 
     * Create an interface that will access the cells via Apache POI in a spreadsheet 
     * read from a stream opened on the given address.
     * @param webaddress This is the address on the server where the spreadsheet exists.
     * @param url Boolean indicating that file location is on server
     * @throws IllegalArgumentException if the spreadsheet can't be read
     */
    public ExcelInterface(String webaddress, boolean url ) {
        try {
            is = new URL(webaddress).openStream();  
            wb = WorkbookFactory.create(is);
            evaluator = wb.getCreationHelper().createFormulaEvaluator();
        } catch (FileNotFoundException e) {
            // For an http address a missing resource is reported as FileNotFoundException by the
            // connection stream.
            throw new IllegalArgumentException("The file " + webaddress + " was not found.", e);
        } catch (IOException | InvalidFormatException exception) {
            throw new IllegalArgumentException(exception);
        }
    }
    /**
     * Reads value from the spreadsheet.
     * @param cellRef The spreadsheet cell locate in the cellReference format.
     * @return The value from the requested cell as a double.
     */
    public double readCell(String cellRef) {
        // Read cell at cellRef and pass back
        // formulas are evaluated by POI after clearing the cached results
       
        CellReference outRef = new CellReference(cellRef);
        // Every access uses the first sheet, even if cellRef names a sheet.
        sheet = wb.getSheetAt(0);
        // The row and cell must already exist in the sheet; getRow and getCell return null for
        // ones never created.
        row = sheet.getRow(outRef.getRow());
        cell = row.getCell(outRef.getCol());
        // Cached formula results are cleared first so the value reflects cells written since the
        // last read; without this a stale result would be returned.
        evaluator.clearAllCachedResultValues();
        cellValue = evaluator.evaluate(cell);
        value =  cellValue.getNumberValue();
        return value;
    }
    /**
     * Writes a double to the spreadsheet.
     * @param cellRef The spreadsheet cell locate in the cellReference format
     * @param value Data to write to cell
     */
    public void writeCell(String cellRef, double value) {
        // write double value to be used as input value
        CellReference inRef = new CellReference(cellRef);
        sheet = wb.getSheetAt(0);
        row = sheet.getRow(inRef.getRow());
        cell = row.getCell(inRef.getCol());
        // The new value is seen by formulas at the next readCell, which clears the cached results.
        cell.setCellValue(value);
    }

    /**
     * Write a String to the spreadsheet.
     * @param cellRef The spreadsheet cell locate in the cellReference format
     * @param value Data to write to cell
     */     
    public void writeCell(String cellRef, String value) {
        // write String value to be used as input value
        CellReference inRef = new CellReference(cellRef);
        sheet = wb.getSheetAt(0);
        row = sheet.getRow(inRef.getRow());
        cell = row.getCell(inRef.getCol());
        cell.setCellValue(value);
    }
    
    /**
     * Writes an integer to the spreadsheet.
     * @param cellRef The spreadsheet cell locate in the cellReference format
     * @param value Data to write to cell
     */     
    public void writeCell(String cellRef, int value) {
        // write int value to be used as input value
        CellReference inRef = new CellReference(cellRef);
        sheet = wb.getSheetAt(0);
        row = sheet.getRow(inRef.getRow());
        cell = row.getCell(inRef.getCol());
        // The int is stored as a numeric cell value, the same as a double.
        cell.setCellValue(value);
    }
    
    /**
     * Validates the values passed into ExcelInterface 
     * @param lower The minimum value that value can be
     * @param upper The maximum value that value can be, ignored if below lower
     * @param value Value to be tested
     * @return true if value lies within the limits, false if it is not a number
     */     
    public boolean validateInput(double lower, double upper, double value ) {
        //if upper is below lower only the lower limit is checked
        boolean isValid = !Double.isNaN(value);
        // Any comparison with NaN is false, so a NaN value stays invalid through both branches.
        // Example: validateInput(100, 0, 50) is false, validateInput(100, 0, 250) is true.
        if (upper < lower) {
            if (value < lower) {
                isValid = false;
            }
        } else {
            if (value < lower || value > upper) {
                isValid = false;
            }
        }
    return isValid;
    }
    
    /**
     * Returns the value of a cell offset from cellRef
     * @param cellRef The spreadsheet cell in the cellReference format
     * @param i Number of rows below cellRef to read
     * @return The value from the offset cell as a double.
     */     
    public double getGraphValues(String cellRef, int i) {
        // Read cell i rows below cellRef and pass back
        CellReference cRef = new CellReference(cellRef);
        sheet = wb.getSheetAt(0);
        // i = 0 reads cellRef itself; i = 5 reads five rows below it in the same column.
        row = sheet.getRow(cRef.getRow() + i);
        cell = row.getCell(cRef.getCol());
        // Unlike readCell this keeps cached results, so a run of offset reads shares one
        // evaluation; call clearExcelCache after writing inputs and before the run.
        cellValue = evaluator.evaluate(cell);
        value = cellValue.getNumberValue();
        return value;
    }
    
    /**
     * Clears the cached formula results of the evaluator
     */     
    public void clearExcelCache() {
        evaluator.clearAllCachedResultValues();

    }    
}
