/*
 * A WorkManager task that shows a notification from its input data. It stores the application
 * context and a copy of every input key and value in static fields of
 * EpochCustomNotificationService. It then passes seven string fields to BuildNoti; absent keys are
 * passed as null. It always reports success.
 */
package com.platform.epoch;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.HashMap;

public class ScheduleNotiWorker extends Worker {

    public ScheduleNotiWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        //Build Noti
        Context appContext = getApplicationContext();
        // Both static fields are assigned before BuildNoti is called.
        EpochCustomNotificationService.sContext = appContext;
        Data inputData = getInputData();
        EpochCustomNotificationService._notiInfo = new HashMap<String, Object>(inputData.getKeyValueMap());
        EpochCustomNotificationService.BuildNoti(appContext, inputData.getString("title"),
                inputData.getString("message"), inputData.getString("url"), inputData.getString("deepLink"),
                inputData.getString("mode"), inputData.getString("titlefontcolor"), inputData.getString("messagefontcolor"));

        return Result.success();
    }
}
