/*
 * Stand-in for B4A's class-module base: each instance keeps the BA its events go through.
 */
package anywheresoftware.b4a;

public interface B4AClass {
	abstract class ImplB4AClass implements B4AClass {
		protected BA ba;
	}
}
