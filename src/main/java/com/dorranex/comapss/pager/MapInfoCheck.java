/*
 * Counts how many apps from a fixed list of map and navigation packages are installed and reports
 * each match as an analytics event. The whole scan runs from the constructor, so creating an
 * instance is enough to send the events; the count stays in the instance and is only logged. When
 * nothing matches, a single "none" event is sent instead.
 */
package com.dorranex.comapss.pager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dorranex.comapss.utils.Analytics;

import java.util.Arrays;
import java.util.List;

public class MapInfoCheck {
    /**
     * Starts at 0 and only grows during the one scan the constructor runs.
     */
    private int mapAppCount = 0;
    private Context context;
    /**
     * A comma-separated list. Only a package name equal to one of its entries counts: "com.waze"
     * matches, "com.google" does not.
     */
    private String allMapPackage = "aplicacion.tiempo,appinventor.ai_kayipkayik.Maps,com.Elecont.Map,com.PYOPYO.StarTracker,com.acmeaom.android.myradar,com.adventureprojects.nationalparks,com.alk.copilot.eumarket.premiumeupan," +
            "com.alk.copilot.mapviewer,com.apalon.weatherradar.free,com.atlogis.northamerica.free,com.atlogis.sovietmaps.free,com.augmentra.viewranger.android,com.beholder.offlinemaps,com.creativebox.mapsforminecraftpe," +
            "com.crittermap.backcountrynavigator,com.discipleskies.android.polarisnavigation,com.dzencake.wifimap,com.episode6.android.nycsubwaymap,com.gmail.boiledorange73.app.TokyoMapOld," +
            "com.google.android.apps.m4b,com.google.android.apps.maps,com.google.android.googlequicksearchbox,com.google.android.stardroid,com.google.android.street,com.google.earth," +
            "com.gpsall.n4,com.gpstuner.outdoornavigation.viewsonic,com.here.app.maps,com.innovaptor.izurvive,com.launcher.navigation,com.littleprinc.voicenavigation," +
            "com.lketech.android.maps.distance.calculator,com.magnetic.openmaps,com.map.appgoogle,com.mapfactor.navigator,com.mapmyhike.android2,com.mapquest.android.ace," +
            "com.mapsnavigationdirections,com.mapswithme.maps.pro,com.mgrstargetsystem,com.navfree.android.OSM.ALL,com.navigation.directions,com.navigation.navigation,com.navigation.navigator," +
            "com.navigon.navigator_checkout_eu40,com.polyglotz.starstruck,com.prime.studio.apps.route.finder.map,com.rndapp.mtamap,com.sachtech.navigationmapp,com.shamimnasir.mapofbangladesh," +
            "com.speakerforcar.gpsnavigation,com.staircase3.opensignal,com.sygic.aura,com.sygic.incar,com.telenav.app.android.scout_us,com.tomtom.gplay.navapp,com.ultimarom.launchnavigation," +
            "com.ventrux.mapptrix,com.virtualmaze.gpsdrivingroute,com.virtualmaze.offlinemapnavigationtracker,com.voice.navigation,com.waze,com.weather.Weather,com.zee.techno.apps.gps.route.finder.map," +
            "cz.aponia.bor3,cz.aponia.bor3.offlinemaps,eu.mapof.france,eu.mapof.india,eu.mapof.italy,eu.mapof.spain,gps.navigation,gps.navigationapp,io.utk.android," +
            "io.wifimap.wifimap,map3d.navigasyonfree.navigation.navigation,maps.eart.a3d.a3dearthmaps,menion.android.locus,net.osmand.plus,off.guide.maps.india,off.guide.maps.indonesia," +
            "ru.yandex.yandexmaps,uk.co.mxdata.newyorksub,voice.gpsnavigation.gpsnavigationthattalks";

    /**
     * Runs the scan at once on the calling thread, so every event is sent before the constructor
     * returns.
     */
    public MapInfoCheck(Context context) {
        this.context = context;
        startCheck();
    }


    private void startCheck() {
        PackageManager pm = context.getPackageManager();
        // Lists every installed package with its permissions filled in; only packageName is read
        // below.
        List<PackageInfo> apps = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        // Built again on each scan; contains checks the entries one by one.
        List<String> mapPackages = Arrays.asList(allMapPackage.split(","));
        for (PackageInfo packageInfo : apps) {
            // The system package named "android" is skipped before matching and printing.
            if ("android".equals(packageInfo.packageName)) {
                continue;
            }
            // Each match adds 1 and sends its own event labelled with the package name, so three
            // installed map apps give three events and a count of 3.
            if (mapPackages.contains(packageInfo.packageName)) {
                mapAppCount++;
                Analytics.getInstance(context).sendEvent("地图应用", "有", packageInfo.packageName);

            }
            // Printed for every scanned package, matched or not.
            System.out.println("包名：" + packageInfo.packageName);

        }
        // mapAppCount holds the matches for this instance, and zero sends the single "none" event.
        if (mapAppCount == 0) {
            Analytics.getInstance(context).sendEvent("地图应用", "无", "无");
        }
        Log.e("i", "" + mapAppCount);
    }
}
