package com.fendevel.smartcity311.network.result;

import java.io.Serializable;

public class ReportInfo implements Serializable {
}
