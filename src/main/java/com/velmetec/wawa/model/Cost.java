package com.velmetec.wawa.model;

import java.io.Serializable;

public class Cost implements Serializable {
    private String CourierName;
    private int Price;
    private int TariffID;

    public Cost(String CourierName, int Price, int TariffID) {
        this.CourierName = CourierName;
        this.Price = Price;
        this.TariffID = TariffID;
    }

    public Cost() {
    }

    public void setCourierName(String name) {
        CourierName = name;
    }

    public void setPrice(int price) {
        Price = price;
    }

    public void setTariffID(int id) {
        TariffID = id;
    }

    public int getTariffID() {
        return TariffID;
    }

    public int getPrice() {
        return Price;
    }

    public String getCourierName() {
        return CourierName;
    }

    /**
     * Two costs count as equal when their tariff IDs match, whatever the courier name or price.
     * hashCode is not overridden, so hash-based collections will not treat such costs as equal.
     */
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Cost)) {
            return false;
        }
        Cost cost = (Cost) o;
        return cost.getTariffID() == TariffID;
    }


}
