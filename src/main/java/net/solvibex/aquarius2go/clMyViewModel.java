package net.solvibex.aquarius2go;

import androidx.lifecycle.ViewModel;

/**
 * Holds the current chart and its ID across configuration changes.
 */
public class clMyViewModel extends ViewModel {
    long actualChartID = 0;
    clHoroskop chart;

    public void setChartID(long chartID){ this.actualChartID = chartID; }
    public void setChart(clHoroskop chart){ this.chart = chart; }
    public long getChartID(){return this.actualChartID;}
    public clHoroskop getChart(){return this.chart;}
}
