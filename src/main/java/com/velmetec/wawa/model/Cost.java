/*
 * Describes one shipping option: a courier name, a price and a tariff id. It can be filled through
 * the constructor or built empty and set field by field.
 */
package com.velmetec.wawa.model;

import java.io.Serializable;

public class Cost implements Serializable {
    private String courierName;
    private int price;
    private int tariffId;

    public Cost(String courierName, int price, int tariffId) {
        this.courierName = courierName;
        this.price = price;
        this.tariffId = tariffId;
    }

    public Cost() {
    }

    public void setCourierName(String name) {
        courierName = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setTariffID(int id) {
        tariffId = id;
    }

    public int getTariffID() {
        return tariffId;
    }

    public int getPrice() {
        return price;
    }

    public String getCourierName() {
        return courierName;
    }

    /**
     * Equality depends only on the tariff id, so two options with different couriers or prices but
     * the same tariff id count as equal, for example in List.contains or indexOf.
     */
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Cost)) {
            return false;
        }
        Cost cost = (Cost) o;
        return cost.getTariffID() == tariffId;
    }


}
