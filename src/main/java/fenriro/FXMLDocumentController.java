package fenriro;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;

/**
 * The purpose of FXMLDocumentController is to handle the GUI and to interface between it and the actual calculations that occur in spreadsheet.
 * <p>
 * FXMLDocumentController handles all of the button pushes and catches the new data added to the input fields. It then
 * calls the calculations to be performed by the spreadsheet, and retrieves the data with POI. The POI excel
 * interface ExcelInterface is used to communicate. UI elements are displayed with JavaFX. 
 */
public class FXMLDocumentController implements Initializable {

    private final String fileName = "TWR_power_calculator.xlsx";
    private final String fileName_range = "groundBounceFading.xlsx";
    /**
     * The workbook address can be overridden with the fenriro.url system property. The
     * ExcelInterface below is built when the controller is constructed, so a workbook that cannot
     * be read throws IllegalArgumentException at that point.
     */
    private final String urlName1 = System.getProperty("fenriro.url", "https://downloads.example//TWRCalculator/TWR_power_calculator.xlsx");
    // ExcelInterface for calculations
    ExcelInterface ei = new ExcelInterface(urlName1, true);
    // lineChartData generic for allowing multiple lines
    ObservableList<XYChart.Series<Double, Double>> lineChartData = FXCollections.observableArrayList();
    // series1 is one line of plotting in the chart
    XYChart.Series<Double, Double> series1 = new XYChart.Series();
    
    /**
     * The 300-entry arrays match xAxisLimit.
     */
    double[] graphValues4 = new double[300];
    double[] graphValues6 = new double[300];
    double[] sGraphValues4 = new double[300];
    int xAxisLimit = 300;
    int count4;
    int count6;
    int[] zeroPoints4 = new int[10];
    int[] zeroPoints6 = new int[10];
    boolean isZero;
    boolean aboveZero4 = true;
    boolean aboveZero6 = true;
    
    @FXML
    private TabPane tabPane;
    
//Excel variable cells
    @FXML
    private ComboBox<String> channelBox;
    @FXML
    private ComboBox<String> drBox;
    @FXML
    private ComboBox<String> plBox;
    @FXML
    private ComboBox<String> prfBox;
    @FXML
    private ComboBox<String> vddlBox;
    @FXML
    private ComboBox<String> nodeBox;
    @FXML
    private TextField byteField;
    @FXML
    private TextField bCapField;
    @FXML
    private TextField dcdcIPField;
    @FXML
    private TextField dcdcOPField;    
    @FXML
    private TextField dcdcEffField;    
    @FXML
    private TextField twRRField;
    @FXML
    private TextField nodeRTField;
    
// output variables
    @FXML
    private Label rangeTimeLabel;
    @FXML
    private Label preDuraLabel;
    @FXML
    private Label payDurLabel;
    @FXML
    private Label frameDurLabel;
    @FXML
    private Label txPreCLabel;
    @FXML
    private Label txPayCLabel;
    @FXML
    private Label rxPreCLabel;
    @FXML
    private Label rxPayCLabel;
    @FXML
    private Label avgCALabel;
    @FXML
    private Label lifeAHLabel;
    @FXML
    private Label lifeADLabel;
    @FXML
    private Label avgCBLabel;
    @FXML
    private Label lifeBHLabel;
    @FXML
    private Label lifeBDLabel;
    
        
    @FXML
    private LineChart<Number, Number> graph;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
        //Initialise input fiends with lists to select options as needed
        //Initialise combo boxes and set default values
        ObservableList<String> channelList = FXCollections.observableArrayList("1", "2", "3", "4", "5", "7");
        ObservableList<String> dataRateList = FXCollections.observableArrayList("110", "850", "6800");
        ObservableList<String> preambleList = FXCollections.observableArrayList("64", "128", "256", "512", "1024", "2048", "4096");
        ObservableList<String> prfList = FXCollections.observableArrayList("16", "64");
        ObservableList<String> vddlList = FXCollections.observableArrayList("Yes", "No");
        ObservableList<String> nodeList = FXCollections.observableArrayList("Tag");
        // The handler parses these entries with Integer.parseInt, so every item must stay integer
        // text.
        channelBox.setItems(channelList);
        drBox.setItems(dataRateList);
        plBox.setItems(preambleList);
        prfBox.setItems(prfList);
//select default values
        channelBox.setValue("2");
        drBox.setValue("6800");
        plBox.setValue("128");
        prfBox.setValue("16");
//set default for byte field
        byteField.setText("30");
//vddl        
        vddlBox.setItems(vddlList);
        vddlBox.setValue("Yes");
//default battery capacity
        bCapField.setText("119");   
//default DC-DC input and output voltage and efficiency
        dcdcIPField.setText("3.3");
        dcdcOPField.setText("1.8");        
        dcdcEffField.setText("90");
// two way node
        nodeBox.setItems(nodeList);
        nodeBox.setValue("Tag");
// two way ranging rate
        twRRField.setText("0.1");
// node response time
        nodeRTField.setText("500");
    }    
    
/*

handleCalcButtonAction

Event handler to manage the action of the calc button
 - validates the inputs, writes them to the spreadsheet,
   reads the calculated results and displays them on screen

*/
    @FXML
    private void handleCalcButtonAction(ActionEvent event) {
        // collect input variables
        //Set up flag
        boolean wasInvalid = false;
        // Each flag marks a tab holding a bad field; when several are set, the lowest tab is
        // shown.
        boolean tab1Error = false;
        boolean tab2Error = false;
        boolean tab3Error = false;
        // get input values from text fields 
// CHannel selection
        int channel = Integer.parseInt(channelBox.getValue());
// DR selection
        int dataRate = Integer.parseInt(drBox.getValue());
// Preamble length selection     
        int preLength = Integer.parseInt(plBox.getValue());
//PRF selection        
        int prf = Integer.parseInt(prfBox.getValue());
// Node selection        
        String nodeS = nodeBox.getValue();
//VDDL selection
        String vddlS = vddlBox.getValue();
//Battery capacity        
        double batCap = readField(bCapField);
//DC-DC input voltage
        double dcdcIP = readField(dcdcIPField);
//DC-DC output voltage        
        double dcdcOP = readField(dcdcOPField);
//two way ranging rate
        double twoWayRate = readField(twRRField);
//node response time        
        double nodeResponseT =readField(nodeRTField);
//validate and fix input
//batCap
        if (Double.isNaN(batCap)) {
            wasInvalid = true;
            bCapField.setText("invalid entry");
            bCapField.setStyle("-fx-border-color:red; -fx-text-fill: #FF0000;");
            //jump to tab2 to notify user of error
            tab2Error = true;
        }
//twoWayRate
        if (Double.isNaN(twoWayRate)) {
            wasInvalid = true;
            twRRField.setText("invalid entry");
            twRRField.setStyle("-fx-border-color:red; -fx-text-fill: #FF0000;");
            //jump to tab3 to notify user of error
            tab3Error = true;
        }
//nodeResponseT
        boolean isValid = ei.validateInput(100, 0, nodeResponseT);
        if (!isValid) {
            // set default value for bad data
            wasInvalid = true;
            nodeRTField.setText("invalid entry");
            nodeRTField.setStyle("-fx-border-color:red; -fx-text-fill: #FF0000;");
            // The substituted value is what gets written to the sheet, so the calculation still
            // runs on in-range input.
            nodeResponseT = 100;
            //jump to tab3 to notify user of error
            tab3Error = true;
        }
//dcdcIP
        isValid = ei.validateInput(0, 3.6, dcdcIP);
        if (!isValid) {
            // set default
            wasInvalid = true;
            dcdcIPField.setText("invalid entry");
            dcdcIPField.setStyle("-fx-border-color:red; -fx-text-fill: #FF0000;");
            dcdcIP = 0;
            //jump to tab2 to notify user of error
            tab2Error = true;
        }
//dcdcOP        
        isValid = ei.validateInput(1.6, 3.6, dcdcOP);
        if (!isValid) {
            // set default
            wasInvalid = true;
            dcdcOPField.setText("invalid entry");
            dcdcOPField.setStyle("-fx-border-color:red; -fx-text-fill: #FF0000;");
            dcdcOP = 1.6;
            //jump to tab2 to notify user of error
            tab2Error = true;            
        }
//byteLength
        double bytes = readField(byteField);
        // Rounding happens before validation: 2.6 becomes 3 and passes, 2.4 becomes 2 and fails.
        // Math.round(NaN) is 0, so non-numeric text fails as 0.
        int byteInt = (int) Math.round(bytes);
        isValid = ei.validateInput(3, 1023, byteInt);
        //if is valid return false then we must reset
        if (!isValid) {
            // default to shortest length byte if data is bad
            wasInvalid = true;
            byteField.setText("invalid entry");
            byteField.setStyle("-fx-border-color:red; -fx-text-fill: #FF0000;");
            byteInt = 3 ;            
            //jump to tab1 to notify user of error
            tab1Error = true;
        }
//dcdcEfficiency
        double dcdcEfficiency = readField(dcdcEffField);
        //correct efficiency to between 0 and 1
        dcdcEfficiency /= 100;
        isValid = ei.validateInput(0, 1, dcdcEfficiency);
        //if is valid return false then we must reset to 0
        if (!isValid) {
            // default to zero efficiency if data is bad
            wasInvalid = true;
            dcdcEffField.setText("invalid entry");
            dcdcEffField.setStyle("-fx-border-color:red; -fx-text-fill: #FF0000;");
            dcdcEfficiency = 0;            
            //jump to tab2 to notify user of error
            tab2Error = true;
        }
// send comboBox values to excel for calculation 
       ei.writeCell("C9", channel);
       ei.writeCell("C10", dataRate);
       ei.writeCell("C11", preLength);
       ei.writeCell("C12", prf);
       ei.writeCell("C21", vddlS);
       ei.writeCell("C31", nodeS);
// send text field data to Excel for calculations
       ei.writeCell("C13", byteInt);
       ei.writeCell("C20", batCap);
       ei.writeCell("C22", dcdcIP);
       ei.writeCell("C23", dcdcOP);
       ei.writeCell("C24", dcdcEfficiency);
       ei.writeCell("C38", twoWayRate);
       ei.writeCell("C40", nodeResponseT);
// read result values from excel
       
       //retrieve calculated TWR range time
       double rangeTime = ei.readCell("C39");
       //retrieve calculated times for each stage of the packet
       double preDuration = ei.readCell("K9"); 
       double payDuration = ei.readCell("K10");       
       double frameDuration = ei.readCell("K11");
       //retrieve currents for each stage of the packet
       double txPreCurrent = ei.readCell("K12");
       double txPayCurrent = ei.readCell("K13");
       double rxPreCurrent = ei.readCell("K14");
       double rxPayCurrent = ei.readCell("K15");
        
       //retrieve average current for scenarios A and B
       double avgCurrentA = ei.readCell("G53");
       double avgCurrentB = ei.readCell("G70");
       //retrieve life (hours and days) for scenarios A and B
       double lifeAHour = ei.readCell("O48");
       double lifeADay = ei.readCell("O49");
       double lifeBHour = ei.readCell("O60");
       double lifeBDay = ei.readCell("O61");
// display the calculated values      
       if (wasInvalid) {
            rangeTimeLabel.setText("invalid entries");
            preDuraLabel.setText("invalid entries");
            payDurLabel.setText("invalid entries");
            frameDurLabel.setText("invalid entries");
            txPreCLabel.setText("invalid entries");
            txPayCLabel.setText("invalid entries");
            rxPreCLabel.setText("invalid entries");
            rxPayCLabel.setText("invalid entries");
            avgCALabel.setText("invalid entries");
            lifeAHLabel.setText("invalid entries");
            lifeADLabel.setText("invalid entries");
            avgCBLabel.setText("invalid entries");
            lifeBHLabel.setText("invalid entries");
            lifeBDLabel.setText("invalid entries");
            //set fonts to red
            rangeTimeLabel.setTextFill(Color.RED);
            preDuraLabel.setTextFill(Color.RED);
            payDurLabel.setTextFill(Color.RED);
            frameDurLabel.setTextFill(Color.RED);
            txPreCLabel.setTextFill(Color.RED);
            txPayCLabel.setTextFill(Color.RED);
            rxPreCLabel.setTextFill(Color.RED);
            rxPayCLabel.setTextFill(Color.RED);
            avgCALabel.setTextFill(Color.RED);
            lifeAHLabel.setTextFill(Color.RED);
            lifeADLabel.setTextFill(Color.RED);
            avgCBLabel.setTextFill(Color.RED);
            lifeBHLabel.setTextFill(Color.RED);
            lifeBDLabel.setTextFill(Color.RED);
//navigate to proper tab to inform user of error
            if (tab1Error) {
                tabPane.getSelectionModel().select(0);
            } else if (tab2Error) {
                tabPane.getSelectionModel().select(1);
            } else if (tab3Error) {
                tabPane.getSelectionModel().select(2);
            }
        } else {
            // The range time is shown with full double precision, while the other values use two
            // decimals.
            rangeTimeLabel.setText(Double.toString(rangeTime));
            preDuraLabel.setText(String.format("%.2f", preDuration));
            payDurLabel.setText(String.format("%.2f", payDuration));
            frameDurLabel.setText(String.format("%.2f", frameDuration));
            txPreCLabel.setText(String.format("%.2f", txPreCurrent));
            txPayCLabel.setText(String.format("%.2f", txPayCurrent));
            rxPreCLabel.setText(String.format("%.2f", rxPreCurrent));
            rxPayCLabel.setText(String.format("%.2f", rxPayCurrent));
            // Scientific notation, e.g. 0.0001234 is shown as 1.234e-04.
            avgCALabel.setText(String.format("%5.3e", avgCurrentA));
            lifeAHLabel.setText(String.format("%.2f", lifeAHour));
            lifeADLabel.setText(String.format("%.2f", lifeADay));
            avgCBLabel.setText(String.format("%4.3e", avgCurrentB));
            lifeBHLabel.setText(String.format("%.2f", lifeBHour));
            lifeBDLabel.setText(String.format("%.2f", lifeBDay));
            //set fonts to blue
            rangeTimeLabel.setTextFill(Color.BLUE);
            preDuraLabel.setTextFill(Color.BLUE);
            payDurLabel.setTextFill(Color.BLUE);
            frameDurLabel.setTextFill(Color.BLUE);
            txPreCLabel.setTextFill(Color.BLUE);
            txPayCLabel.setTextFill(Color.BLUE);
            rxPreCLabel.setTextFill(Color.BLUE);
            rxPayCLabel.setTextFill(Color.BLUE);
            avgCALabel.setTextFill(Color.BLUE);
            lifeAHLabel.setTextFill(Color.BLUE);
            lifeADLabel.setTextFill(Color.BLUE);
            avgCBLabel.setTextFill(Color.BLUE);
            lifeBHLabel.setTextFill(Color.BLUE);
            lifeBDLabel.setTextFill(Color.BLUE);
            //reset all input fields
            dcdcIPField.setStyle("-fx-border-color:#fff; -fx-text-fill: #000000;");
            dcdcOPField.setStyle("-fx-border-color:#fff; -fx-text-fill: #000000;");
            byteField.setStyle("-fx-border-color:#fff; -fx-text-fill: #000000;");
            dcdcEffField.setStyle("-fx-border-color:#fff; -fx-text-fill: #000000;");
            nodeRTField.setStyle("-fx-border-color:#fff; -fx-text-fill: #000000;");
            bCapField.setStyle("-fx-border-color:#fff; -fx-text-fill: #000000;");
            twRRField.setStyle("-fx-border-color:#fff; -fx-text-fill: #000000;");
        }
    }

    /**
     * Reads the number in a text field.
     * @return The number, or NaN if the field holds none
     */
    private double readField(TextField field) {
        // parseDouble trims surrounding whitespace and accepts forms such as 1e3; empty text
        // throws and so gives NaN.
        try {
            return Double.parseDouble(field.getText());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    final XYChart.Series series4g = new XYChart.Series();

}
