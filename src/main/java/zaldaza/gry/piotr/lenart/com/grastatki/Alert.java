/*
 * Wraps an AlertDialog.Builder behind setters that each return this, so a dialog is built in one
 * chained expression ending in Show. The class also serves as a click callback: an Alert passed to
 * a button or list method has its Click hook called when that entry is tapped, so callers subclass
 * it and override Click.
 */
package zaldaza.gry.piotr.lenart.com.grastatki;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.IOException;

public class Alert{
    AlertDialog.Builder _alert;

    /**
     * An instance from this constructor has no builder, so only its Click hooks can be used; the
     * setters need one made by New.
     */
    public Alert(){

    }
    private Alert(Context con, String title){
        _alert = new AlertDialog.Builder(con);
        _alert.setTitle(title);
    }

    /**
     * Uses the literal "Title" as the heading when none is given.
     */
    public static Alert New(Context con){
        return new Alert(con, "Title");
    }

    public static Alert New(Context con, String title){
        return new Alert(con, title);
    }

    public static Alert New(Context con, String title, String mess){
        return new Alert(con, title).Mess(mess);
    }

    public AlertDialog.Builder GetAlert(){
        return _alert;
    }

    public Alert Title(String title){
        _alert.setTitle(title);
        return this;
    }

    public Alert Mess(String mess){
        _alert.setMessage(mess);
        return this;
    }

    public Alert Show(){
        _alert.show();
        return this;
    }

    public Alert CanExit(boolean is){
        _alert.setCancelable(is);
        return this;
    }

    public Alert SetIcon(Drawable d){
        _alert.setIcon(d);
        return this;
    }

    public Alert NButton(String name){
        _alert.setNeutralButton(name, null);
        return this;
    }
    public Alert PosButton(String name){
        _alert.setPositiveButton(name, null);
        return this;
    }
    public Alert NegButton(String name){
        _alert.setNegativeButton(name, null);
        return this;
    }

    /**
     * The listener calls the no-argument Click of func, not of this Alert; the two overloads below
     * work the same way.
     */
    public Alert NButton(String name, final Alert func){
        _alert.setNeutralButton(name, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which){func.Click(); }});
        return this;
    }
    public Alert NegButton(String name, final Alert func){
        _alert.setNegativeButton(name, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which){func.Click(); }});
        return this;
    }
    public Alert PosButton(String name, final Alert func){
        _alert.setPositiveButton(name, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which){func.Click(); }});
        return this;
    }
    /**
     * The tapped index goes to func.Click(int); an IOException from it is printed and the dialog
     * carries on.
     */
    public Alert List(String[] element, final Alert func){
        _alert.setItems(element, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    func.Click(which);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return this;
    }
    public Alert View(android.view.View view){
        _alert.setView(view);
        return this;
    }

    /**
     * Both Click hooks do nothing here, so a plain Alert used as a callback ignores the tap.
     */
    public void Click(){

    }
    public void Click(int num) throws IOException {
    }
}
