/*
 * Activates the AppMetrica analytics SDK once per process start and turns on automatic Activity
 * transition tracking before any screen is created.
 */
package talnenor.com.openerforwhatsapp;

import android.app.Application;

import com.yandex.metrica.YandexMetrica;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("start");
        // Инициализация AppMetrica SDK.
        YandexMetrica.activate(getApplicationContext(), "YOUR_APPMETRICA_API_KEY");
        // Автоматическое отслеживание переходов между Activity.
        YandexMetrica.enableActivityAutoTracking(this);

    }
}
