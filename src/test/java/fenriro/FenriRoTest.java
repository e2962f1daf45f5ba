/*
 * Drives the FenriRo view on the JavaFX thread. The toolkit is started once, and every step runs
 * through onFx and is waited for. Each test loads the view from FXMLDocument.fxml, types entries
 * into named nodes, fires Calc and compares the result labels with the workbook's figures and
 * colours. The tests cover the default window, valid results in blue, and invalid entries in red
 * with their tab selected.
 */
package fenriro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Starts FenriRo and works its view as a user would: needs a display (xvfb-run). */
class FenriRoTest {

    /**
     * Result label ids in the order assertResults expects its texts.
     */
    static final String[] RESULTS = {"rangeTimeLabel", "preDuraLabel", "payDurLabel", "frameDurLabel",
        "txPreCLabel", "txPayCLabel", "rxPreCLabel", "rxPayCLabel", "avgCALabel", "lifeAHLabel",
        "lifeADLabel", "avgCBLabel", "lifeBHLabel", "lifeBDLabel"};

    @BeforeAll
    static void startToolkit() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        // Platform.startup may run only once per JVM, hence BeforeAll; the latch blocks until the
        // toolkit is up.
        Platform.startup(started::countDown);
        started.await();
        // Without this, closing the stage in the start test could end the toolkit, and later onFx
        // calls would never run.
        Platform.setImplicitExit(false);
    }

    static <T> T onFx(Callable<T> call) throws Exception {
        // Nodes must be touched on the FX thread; the FutureTask carries the result or exception
        // back, and the 30-second wait makes a stuck toolkit fail the test instead of hanging it.
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    /** Loads the view as FenriRo.start does. */
    static FXMLLoader view() throws Exception {
        return onFx(() -> {
            FXMLLoader loader = new FXMLLoader(FenriRo.class.getResource("FXMLDocument.fxml"));
            // An FXMLLoader instance is used rather than the static load so that its namespace,
            // which maps each fx:id to its node, stays reachable.
            loader.load();
            return loader;
        });
    }

    /** Enters the id/value pairs into the view's fields and boxes, then presses Calc. */
    @SuppressWarnings("unchecked")
    static void calc(FXMLLoader view, String... entries) throws Exception {
        // The fields are filled before the button fires so that Calc sees the new values; lookup
        // returns the first node with the button style class, which is taken to be Calc.
        onFx(() -> {
            // Entries alternate id and value, so their count must be even.
            for (int i = 0; i < entries.length; i += 2) {
                Object node = view.getNamespace().get(entries[i]);
                // Any id that is not a TextField is treated as a ComboBox of strings.
                if (node instanceof TextField) {
                    ((TextField) node).setText(entries[i + 1]);
                } else {
                    ((ComboBox<String>) node).setValue(entries[i + 1]);
                }
            }
            ((Button) ((Parent) view.getRoot()).lookup(".button")).fire();
            return null;
        });
    }

    static String text(FXMLLoader view, String id) {
        Object node = view.getNamespace().get(id);
        // Input ids are read through this as well, to check for "invalid entry".
        return node instanceof Label ? ((Label) node).getText() : ((TextField) node).getText();
    }

    static void assertResults(FXMLLoader view, Color color, String... texts) {
        // The range time is parsed and compared within 0.005, while every other text must match
        // exactly, including forms such as 2.202e-03.
        assertEquals(Double.parseDouble(texts[0]), Double.parseDouble(text(view, RESULTS[0])), 0.005);
        for (int i = 0; i < RESULTS.length; i++) {
            if (i > 0) {
                assertEquals(texts[i], text(view, RESULTS[i]), RESULTS[i]);
            }
            // Every label, the first included, must carry the given fill colour.
            assertEquals(color, ((Label) view.getNamespace().get(RESULTS[i])).getTextFill(), RESULTS[i]);
        }
    }

    @Test
    void startShowsTheThreeTabsWithTheDefaults() throws Exception {
        // Runs start itself on a fresh Stage so that the title, tabs and defaults are checked as
        // the user sees them.
        Stage stage = onFx(() -> {
            Stage s = new Stage();
            new FenriRo().start(s);
            return s;
        });
        assertEquals("FenriRo", stage.getTitle());
        TabPane tabs = (TabPane) stage.getScene().lookup("#tabPane");
        assertEquals(3, tabs.getTabs().size());
        // Channel and byte count live on the first tab, node count on the third.
        assertEquals("2", ((ComboBox<?>) tabs.getTabs().get(0).getContent().lookup("#channelBox")).getValue());
        assertEquals("30", ((TextField) tabs.getTabs().get(0).getContent().lookup("#byteField")).getText());
        assertEquals("500", ((TextField) tabs.getTabs().get(2).getContent().lookup("#nodeRTField")).getText());
        onFx(() -> {
            stage.close();
            return null;
        });
    }

    @Test
    void calcShowsTheWorkbooksResultsInBlue() throws Exception {
        FXMLLoader view = view();
        // With no entries, Calc runs on the defaults.
        calc(view);
        assertResults(view, Color.BLUE, "1580.77", "135.13", "58.46", "193.59", "18.79", "16.36", "38.79",
            "34.55", "2.202e-03", "54030.76", "2251.28", "7.274e+00", "16.36", "0.68");
        // 110 kbps, PRF 64 and the LDOs not on the DC-DC take the workbook's other branches
        calc(view, "drBox", "110", "prfBox", "64", "vddlBox", "No");
        assertResults(view, Color.BLUE, "9192.31", "195.38", "2535.39", "2730.77", "35.00", "31.00", "70.00",
            "63.00", "3.568e-02", "3335.42", "138.98", "1.202e+01", "9.90", "0.41");
    }

    @Test
    void invalidEntriesShowInRedOnTheirTabUntilCorrected() throws Exception {
        FXMLLoader view = view();
        // the power tab comes before the ranging tab
        calc(view, "dcdcOPField", "5", "nodeRTField", "50");
        // Each rejected field has its text replaced by the message.
        assertEquals("invalid entry", text(view, "dcdcOPField"));
        assertEquals("invalid entry", text(view, "nodeRTField"));
        for (String id : RESULTS) {
            assertEquals("invalid entries", text(view, id));
            assertEquals(Color.RED, ((Label) view.getNamespace().get(id)).getTextFill());
        }
        // The first tab that holds an invalid field is selected, here the power tab at index 1.
        assertEquals(1, ((TabPane) view.getNamespace().get("tabPane")).getSelectionModel().getSelectedIndex());
        // pressing Calc again with "invalid entry" still in the fields keeps them flagged
        calc(view);
        assertEquals("invalid entries", text(view, "avgCALabel"));

        // an empty field holds no number
        calc(view, "dcdcOPField", "1.8", "nodeRTField", "500", "twRRField", "");
        assertEquals("invalid entry", text(view, "twRRField"));
        assertEquals("invalid entries", text(view, "avgCALabel"));
        // With the other two corrected, only twRRField is invalid, so the ranging tab at index 2
        // is selected.
        assertEquals(2, ((TabPane) view.getNamespace().get("tabPane")).getSelectionModel().getSelectedIndex());

        calc(view, "twRRField", "0.1");
        // A valid Calc brings back the blue default results.
        assertEquals("135.13", text(view, "preDuraLabel"));
        assertEquals(Color.BLUE, ((Label) view.getNamespace().get("preDuraLabel")).getTextFill());
        // The corrected field's style is reset to a white border and black text.
        assertEquals("-fx-border-color:#fff; -fx-text-fill: #000000;",
            ((TextField) view.getNamespace().get("dcdcOPField")).getStyle());
    }
}
