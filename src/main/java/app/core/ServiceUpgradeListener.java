/*
 * Receives upgrade callbacks for a ServiceHelper. Progress is logged and recorded on the helper.
 * Completion loads the library, logs whether the returned handle signals a start, broadcasts a
 * ready intent carrying this package's name, and detaches this listener from the helper's config.
 */
package app.core;

import android.content.Intent;

public class ServiceUpgradeListener implements UpgradeCallback
{
	public final ServiceHelper service;

	@Override
	public void onUpgradeProgress(int progress)
	{
		StringBuilder logBuilder = new StringBuilder();
		logBuilder.append("[ServiceHelper.firstUpgradeStart] SCE upgrade download progress: ");
		logBuilder.append(progress);
		logBuilder.append("%");

		LogUtil2.info(logBuilder.toString());

		// The latest progress percentage is stored in service.retries.
		service.retries = progress;
	}

	@Override
	public void onFirstUpgradeFinished(boolean success)
	{
		LogUtil2.info("[ServiceHelper.firstUpgradeStart] SCE upgrade completely,result: " + success +
				",spend time: " + (System.currentTimeMillis() - service.startTime));

		// Set to 100 whether or not the upgrade succeeded.
		service.retries = 100;

		try
		{
			long serviceHandle = service.loadLibrary();
			// Only a positive handle is logged as a start, but the broadcast below is sent in both
			// cases.
			if (serviceHandle > 0)
			{
				StringBuilder logBuilder = new StringBuilder();
				logBuilder.append("[ServiceHelper.startSce] SCE start successfully. port: ");
				logBuilder.append(service.servicePort);
				logBuilder.append(",version: ");
				logBuilder.append(service.sceVersion);

				LogUtil2.debug(logBuilder.toString());
			}
			else
			{
				StringBuilder logBuilder = new StringBuilder();
				logBuilder.append("[ServiceHelper.startSce] SCE start failed.");
				logBuilder.append("serviceHandle: ").append(serviceHandle);

				LogUtil2.debug(logBuilder.toString());
			}

			service.context.sendBroadcast(new Intent("com.lansario.sce.action.sce_ready")
					.putExtra("sce_flag", service.context.getPackageName()));
			LogUtil2.debug("[ServiceHelper.startSce] Send SCE ready status boradcast.");
		}
		catch (Exception e)
		{
			// An exception from loadLibrary or the broadcast is logged, and any broadcast not yet
			// sent is skipped.
			ErrorLogger.log(e, new StringBuilder("[ServiceHelper.startSce] "));
		}

		LogUtil2.debug("[ServiceHelper.startSce] SCE and LinkShell start,spend total time : " +
				(System.currentTimeMillis() - service.startTime));

		if (service.config != null) service.config.upgradeCallback = null;
	}

	public ServiceUpgradeListener(ServiceHelper service)
	{
		this.service = service;
	}
}
