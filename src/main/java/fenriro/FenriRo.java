package fenriro;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * FenriRo estimates the air time, current draw and battery life of a two-way-ranging tag.
 * <p>
 * Shows the splash window, then the calculator window built from FXMLDocument.fxml.
 */
public class FenriRo extends Application {

    @Override
    public void start(Stage stage) throws Exception {
        // The name is resolved relative to this class's package, so the FXML file must sit beside
        // it.
        Parent root = FXMLLoader.load(getClass().getResource("FXMLDocument.fxml"));
        stage.setTitle("FenriRo");
        stage.setScene(new Scene(root));
        stage.show();
    }

    public static void main(String[] args) {
        // The splash is built before launch, which blocks until the application exits.
        new SplashWindow("/images/DecaWaveSplash.jpg", null, 3000);
        launch(args);
    }
}
