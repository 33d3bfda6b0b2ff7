/*
 * Logs, once at construction, the properties the system reports for the GPS and network location
 * providers, under the tags GPS_PROVIDER and NETWORK_PROVIDER. Each print method gets
 * LocationManager from the service, looks up its provider by name and logs ten properties if the
 * provider exists. Any exception is dropped, so neither method nor the constructor fails because
 * of them.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.location.LocationManager;
import android.location.LocationProvider;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

public class MyLocationManager
{
	/**
	 * Used only as the Context for getSystemService.
	 */
	private PocService service;

	public MyLocationManager(PocService service)
	{
		this.service=service;
		// GPS properties are logged before network ones.
		printGpsProvider();
		printNetworkProvider();
	}
	public void printGpsProvider()
	{
		try
		{
			// getSystemService can return null, and the next call would then throw; the empty
			// catch drops that exception.
			LocationManager locationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
			LocationProvider gps_provider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
			// getProvider returns null when the device has no provider of this name; then nothing
			// at all is logged.
			if (gps_provider!=null)
			{
				// Accuracy and PowerRequirement are logged as raw int codes defined by
				// android.location.Criteria, not as names.
				int Accuracy=gps_provider.getAccuracy();
				String Name=gps_provider.getName();
				int PowerRequirement=gps_provider.getPowerRequirement();
				boolean hasMonetaryCost=gps_provider.hasMonetaryCost();
				boolean requiresCell=gps_provider.requiresCell();
				boolean requiresNetwork=gps_provider.requiresNetwork();
				boolean requiresSatellite=gps_provider.requiresSatellite();
				boolean supportsAltitude=gps_provider.supportsAltitude();
				boolean supportsBearing=gps_provider.supportsBearing();
				boolean supportsSpeed=gps_provider.supportsSpeed();
				Log.d("GPS_PROVIDER","Accuracy:"+Accuracy);
				Log.d("GPS_PROVIDER","Name:"+Name);
				Log.d("GPS_PROVIDER","PowerRequirement:"+PowerRequirement);
				Log.d("GPS_PROVIDER","hasMonetaryCost:"+hasMonetaryCost);
				Log.d("GPS_PROVIDER","requiresCell:"+requiresCell);
				Log.d("GPS_PROVIDER","requiresNetwork:"+requiresNetwork);
				Log.d("GPS_PROVIDER","requiresSatellite:"+requiresSatellite);
				Log.d("GPS_PROVIDER","supportsAltitude:"+supportsAltitude);
				Log.d("GPS_PROVIDER","supportsBearing:"+supportsBearing);
				Log.d("GPS_PROVIDER","supportsSpeed:"+supportsSpeed);
			}
		}
		catch (Exception e)
		{
		}
	}
	/**
	 * Same steps as printGpsProvider but for NETWORK_PROVIDER under its own tag. A change to the
	 * logged fields in one method is not reflected in the other.
	 */
	public void printNetworkProvider()
	{
		try
		{
			LocationManager locationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
			LocationProvider network_provider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
			if (network_provider!=null)
			{
				int Accuracy=network_provider.getAccuracy();
				String Name=network_provider.getName();
				int PowerRequirement=network_provider.getPowerRequirement();
				boolean hasMonetaryCost=network_provider.hasMonetaryCost();
				boolean requiresCell=network_provider.requiresCell();
				boolean requiresNetwork=network_provider.requiresNetwork();
				boolean requiresSatellite=network_provider.requiresSatellite();
				boolean supportsAltitude=network_provider.supportsAltitude();
				boolean supportsBearing=network_provider.supportsBearing();
				boolean supportsSpeed=network_provider.supportsSpeed();
				Log.d("NETWORK_PROVIDER","Accuracy:"+Accuracy);
				Log.d("NETWORK_PROVIDER","Name:"+Name);
				Log.d("NETWORK_PROVIDER","PowerRequirement:"+PowerRequirement);
				Log.d("NETWORK_PROVIDER","hasMonetaryCost:"+hasMonetaryCost);
				Log.d("NETWORK_PROVIDER","requiresCell:"+requiresCell);
				Log.d("NETWORK_PROVIDER","requiresNetwork:"+requiresNetwork);
				Log.d("NETWORK_PROVIDER","requiresSatellite:"+requiresSatellite);
				Log.d("NETWORK_PROVIDER","supportsAltitude:"+supportsAltitude);
				Log.d("NETWORK_PROVIDER","supportsBearing:"+supportsBearing);
				Log.d("NETWORK_PROVIDER","supportsSpeed:"+supportsSpeed);
			}
		}
		catch (Exception e)
		{
		}
	}
}
