package com.talvaza.ggmsmultigym.umodule.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The member side's home screen. */
public class UserHome extends AppCompatActivity {
}
