package com.quavetia.app.transfer.page.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.transfer.page.home.HomeActivity;
import com.quavetia.app.wykc.R;

import agreement.ui.AgreementViewModel;
import agreement.ui.AppStartTask;
import app.callbacks.DispatchCallback;
import app.click2.ClickDispatcher;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import log.Logger;

/**
 * The launcher: syncs the start config with the backend, asks for the contracts to be accepted
 * when they are not yet, then enters the home screen.
 */
public class WelcomeActivity extends AppCompatActivity {
    public static final Logger logger = new Logger(WelcomeActivity.class.getSimpleName());
    /** How long the welcome page stays before the home screen opens on its own. */
    public static final long ENTER_DELAY = 1500L;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public AgreementViewModel agreementViewModel;
    public AgreementViewModel viewModel;
    public Disposable startTask;

    /** The step after the contracts are accepted: the home screen. */
    public final Runnable nextStep = new Runnable() {
        @Override
        public void run() {
            enterMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        agreementViewModel = new ViewModelProvider(this).get(AgreementViewModel.class);
        viewModel = agreementViewModel;
        if (getSupportFragmentManager().findFragmentByTag("ContractCheck") != null) {
            return;
        }
        // A failed sync counts as a false result: the stored contracts are loaded and checked all
        // the same.
        DispatchCallback contractsLoader = new DispatchCallback(agreementViewModel, 4);
        startTask = Single.create(new AppStartTask(System.currentTimeMillis()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(contractsLoader)
                .doOnError(contractsLoader)
                .onErrorReturnItem(false)
                .subscribe(new DispatchCallback(this, 3));
    }

    /**
     * Both contracts were accepted before: the home screen follows after a short welcome, or at
     * once from "enter now" (app.click2.ClickDispatcher 21).
     */
    public void onContractsAccepted() {
        View enter = findViewById(R.id.welcome_enter);
        enter.setOnClickListener(new ClickDispatcher(this, 21));
        enter.setVisibility(View.VISIBLE);
        handler.postDelayed(nextStep, ENTER_DELAY);
    }

    public void enterMain() {
        handler.removeCallbacks(nextStep);
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(nextStep);
        if (startTask != null) {
            startTask.dispose();
        }
        super.onDestroy();
    }
}
