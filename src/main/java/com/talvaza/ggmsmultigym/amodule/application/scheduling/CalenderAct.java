package com.talvaza.ggmsmultigym.amodule.application.scheduling;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen the app opens by Intent and calls nothing on; this part of the app is not in this build, so it is
 * declared with its label and shows no more.
 */
public class CalenderAct extends AppCompatActivity {
}
