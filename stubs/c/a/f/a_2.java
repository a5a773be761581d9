// Stand-in for io.reactivex.disposables.Disposable under the obfuscated name DetailInfoActivity uses
// (a() = dispose, c() = isDisposed).
package c.a.f;

public interface a_2 {
    void a();

    boolean c();
}
