/*
 * Plain holder with getters and setters. firstLetter is stored, not derived from name here, so
 * whatever fills the bean must set it; numbers can carry several entries for one contact.
 */
package com.torsator.crm.call.model;

import java.util.List;

/**
 * A phone book contact: its name, its numbers and the upper-case first letter of the name that
 * the list groups by. isSelect is the list's selection state.
 */
public class ContactsBean {

    private String name;
    private List<String> numbers;
    private String firstLetter;

    /**
     * Public field, read and written directly; false until set.
     */
    public boolean isSelect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getNumbers() {
        return numbers;
    }

    public void setNumbers(List<String> numbers) {
        this.numbers = numbers;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
