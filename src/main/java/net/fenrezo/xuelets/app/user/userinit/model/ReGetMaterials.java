/*
 * Server response carrying a book list on top of the common RE_Result fields.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReGetMaterials extends RE_Result {

    private List<M_Book> books;

    public List<M_Book> getBooks() {
        return books;
    }

    public void setBooks(List<M_Book> books) {
        this.books = books;
    }
}
