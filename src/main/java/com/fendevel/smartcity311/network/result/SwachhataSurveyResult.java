package com.fendevel.smartcity311.network.result;

public class SwachhataSurveyResult extends SimpleResult {
}
