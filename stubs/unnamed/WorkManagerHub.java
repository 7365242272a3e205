/*
 * Stand-in for AndroidX WorkManager (WorkManagerImpl with its database and scheduler), kept small.
 * Unique periodic work is kept in a database that the app's open-helper factory makes in the
 * no-backup folder, so it outlives the process, and runs on a timer: first at interval - flex
 * after it is enqueued, then once every interval. A run makes the worker (a Stage with a Context
 * constructor) and binds its suspend function to the run's result through BindingSource. At
 * start, in the default process only, the hub schedules the work it holds.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

public final class WorkManagerHub {
    /** The statements StatementArgs codes name; values go in as parameters. */
    private static final String[] SQL = {
            "INSERT OR REPLACE INTO work (name, worker, interval, next_run) VALUES (?, ?, ?, ?)",
            "UPDATE work SET worker = ?, interval = ? WHERE name = ?",
            "UPDATE work SET next_run = ? WHERE name = ?",
            "DELETE FROM work WHERE name = ?"};
    private static final String TAG = LogSettings.tagFor("WorkManagerHub");
    private static WorkManagerHub instance;

    public final Context context;
    public final TaskExecutor taskExecutor = new TaskExecutor(new SerialTaskExecutor());
    public final WorkConfig config = new WorkConfig(taskExecutor);
    public final OpenHelper database;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    /** The timer's schedule of each unique work name. */
    public final Map<String, ScheduledFuture<?>> scheduled = new ConcurrentHashMap<>();
    /** The latest run of each unique work name. */
    public final Map<String, BindingRequest> runs = new ConcurrentHashMap<>();

    /** One hub per application (under tests each test has its own application). */
    public static synchronized WorkManagerHub getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new WorkManagerHub(application);
        }
        return instance;
    }

    public WorkManagerHub(Context context) {
        this.context = context;
        this.database = new ChannelHandler(0, context).create(new HelperConfig("androidx.work.workdb", new HelperCallback(1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE work (name TEXT PRIMARY KEY, worker TEXT NOT NULL, interval INTEGER NOT NULL, next_run INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }));
        if (ProcessUtils.isDefaultProcess(context, config)) {
            try (Cursor held = database.getWritableDatabase().rawQuery("SELECT name, worker, interval, next_run FROM work", null)) {
                while (held.moveToNext()) {
                    schedule(held.getString(0), held.getString(1), held.getLong(2), held.getLong(3));
                }
            }
        }
    }

    /**
     * The stand-in knows the policy saveFeed passes, 2 (UPDATE): a held work keeps its schedule and
     * takes the new worker and interval. Otherwise the request replaces what the name held.
     */
    void enqueue(String name, int policy, WorkItem request) {
        PeriodicWorkSpec spec = request.workSpec;
        if (policy == 2 && DatabaseUtils.queryNumEntries(database.getWritableDatabase(), "work", "name = ?", new String[]{name}) > 0) {
            write(new StatementArgs(1, new Object[]{spec.workerClassName, spec.intervalDuration, name}));
            return;
        }
        cancel(name);
        long nextRun = System.currentTimeMillis() + spec.intervalDuration - spec.flexDuration;
        write(new StatementArgs(0, new Object[]{name, spec.workerClassName, spec.intervalDuration, nextRun}));
        schedule(name, spec.workerClassName, spec.intervalDuration, nextRun);
    }

    /** Forgets the work, stops its schedule and cancels a run in progress. */
    void cancel(String name) {
        write(new StatementArgs(3, new Object[]{name}));
        ScheduledFuture<?> schedule = scheduled.remove(name);
        if (schedule != null) {
            schedule.cancel(false);
        }
        BindingRequest run = runs.get(name);
        if (run != null) {
            run.result.cancel(false);
        }
    }

    private void schedule(String name, String worker, long interval, long nextRun) {
        long delay = Math.max(0, nextRun - System.currentTimeMillis());
        scheduled.put(name, timer.scheduleAtFixedRate(() -> run(name, worker, interval), delay, interval, TimeUnit.MILLISECONDS));
    }

    /** The timer waits for each run's result, so runs never overlap; a failed run leaves the schedule as it is. */
    void run(String name, String worker, long interval) {
        write(new StatementArgs(2, new Object[]{System.currentTimeMillis() + interval, name}));
        BindingRequest request = new BindingRequest();
        runs.put(name, request);
        try {
            Stage stage = (Stage) Class.forName(worker).getConstructor(Context.class).newInstance(context);
            new BindingSource(Dispatchers.getDefault().plus(JobKt.Job(null)), CoroutineStart.DEFAULT,
                    continuation -> stage.execute(null, continuation)).bind(request);
            Log.i(TAG, name + " finished: " + request.result.get());
        } catch (Exception e) {
            Log.w(TAG, name + " did not finish", e);
        }
    }

    private void write(StatementArgs statement) {
        database.getWritableDatabase().execSQL(SQL[statement.code], statement.args);
    }
}
